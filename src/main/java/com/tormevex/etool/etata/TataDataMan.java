/*
 * Fetches article lists, menus, tips and app entries from one HTTP API and keeps copies of the
 * results in preferences, so screens can show them without the network. Most fetch methods build a
 * handler URL and pass it to the inherited handle method, together with an empty parameter map,
 * the caller's listener and an anonymous converter. The converter parses the response text with
 * the shared Gson and maps it to typed objects through MapConverter, then writes a cache copy.
 * Matching load methods read those preference keys back and rebuild the same objects, or return an
 * empty list or map when nothing is stored. Several fetch methods write the same key, so a load
 * returns whatever was stored last.
 */
package com.tormevex.etool.etata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.News;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataDataMan extends SuperDataMan {
    /**
     * The lazily created shared instance. Only getDataMan() assigns it, and it does so under the
     * class lock.
     */
    private static TataDataMan listenDataMan;

    /**
     * Private, so every caller reaches the one instance through getDataMan() and works with the
     * same cache keys.
     */
    private TataDataMan() {
        super();
    }

    /**
     * Synchronized, so two threads that both find the field null cannot each build an instance.
     * After the first call, every later call returns the same object.
     */
    public static synchronized TataDataMan getDataMan() {
        if (listenDataMan == null) {
            listenDataMan = new TataDataMan();
        }
        return listenDataMan;
    }

    /**
     * 多看 美文 列表
     */
    public void listDuokanMeiwen(HttpModuleHandleListener listener) {
        // The h parameter selects the server query. This list takes no other parameters, so the
        // params map stays empty.
        String url = "http://api.example/api/api.s?h=QueryDuokanMeiwenListHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        // The converter receives the raw response text and returns the object used as this
        // request's result. Nothing is cached here, so a failed parse leaves only the empty list
        // built first.
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    // The response is parsed as a JSON object into a map. MapConverter then reads
                    // the article array from it: the cache loaders below show that it reads the
                    // entry under datas. Any parse or mapping exception is swallowed, and the
                    // empty list from the line above is returned instead.
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                }
                // Returns the converted list, or the empty one when conversion threw, so the
                // result is never null.
                return topActicles;
            }
        });
    }

    /**
     * 多看 美文 小心得 列表
     */
    public void listDuokanMeiwenTip(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryDuokanMeiwenTipListHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        // Same flow as listDuokanMeiwen with a different handler. Again nothing is written to the
        // cache.
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 多听口语内容
     */
    public void listKouyuIndexByCategory(final String code, HttpModuleHandleListener listener) {
        // The code is appended to the query string as given, with no encoding. A null code is sent
        // as the four letters null.
        String url = "http://api.example/api/api.s?h=QueryKouyuByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    // On a parse failure this returns before caching, so an earlier good copy
                    // stored under this code is kept rather than replaced by an empty list.
                    return topActicles;
                }
                try {
                    // Cached under etata_article_daily_ plus the code; for example, code abc gives
                    // the key etata_article_daily_abc, which loadDailyCacheByCategory reads. The
                    // write runs synchronously inside the converter, and a failing write is
                    // ignored, so the parsed list is still returned.
                    saveDailyCacheByCategory(code, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 天天英文App 栏目下的美文
     */
    public void listTingliIndexByCategory(final String code, HttpModuleHandleListener listener) {
        // Same flow as listKouyuIndexByCategory with a different handler. This method,
        // listKouyuIndexByCategory, listXgnyyIndexByCategory and listCommentDailyLine all cache in
        // the same etata_article_daily_ key space, so an equal code from two of them makes them
        // overwrite each other.
        String url = "http://api.example/api/api.s?h=QueryTingliByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCacheByCategory(code, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 天天英文App 栏目下的美文
     */
    public void listXgnyyIndexByCategory(final String code, HttpModuleHandleListener listener) {
        // Same flow again. After a successful parse, the list goes to the per-category daily cache
        // keyed by code.
        String url = "http://api.example/api/api.s?h=QueryXgnyyByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCacheByCategory(code, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取菜单下面的天天英语美文
     */
    public void listDailyActicleByCategory(final String code, HttpModuleHandleListener listener) {
        // Unlike the per-code fetches, this caches under the single key etata_article_daily, which
        // has no code in it. loadDailyCache() therefore returns the list of whichever category, or
        // other daily fetch, was saved last.
        String url = "http://api.example/api/api.s?h=QueryTataNewHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取缓存的发现  英语技巧 条目
     */
    public List<TataTip> loadTataTipCache() {
        // Reads the raw response text that listTataTip stored, so it is parsed exactly like a
        // fresh response. When the key is unset, getPref returns the empty default and an empty
        // list comes back without Gson being called.
        String dataStr = getPref("tata_discovery_tips", "");
        List<TataTip> datas = new ArrayList<TataTip>();
        if (!TextUtils.isEmpty(dataStr)) {
            // This parse has no try block. The stored text was written by listTataTip only after
            // it had already converted once.
            Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(dataStr, HashMap.class);
            datas = MapConverter.toList(TataTip.class, jsonMap);
        }
        return datas;
    }


    /**
     * 获取发现  英文技巧  URL条目
     */
    public void listTataTip(HttpModuleHandleListener listener) {
        // Discovery tips use the TataTip type rather than TataActicle. The cache holds the raw
        // response, not the converted list.
        String url = "http://api.example/api/api.s?h=QueryTataTipHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataTip> topActicles = new ArrayList<TataTip>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataTip.class, jsonMap);
                } catch (Exception e) {
                    // If the text does not convert, this returns before the save, so only
                    // responses that converted ever reach tata_discovery_tips.
                    return topActicles;
                }
                try {
                    // savePref is static, because it is called here through the class name. The
                    // whole response text is stored so that loadTataTipCache can run the same
                    // conversion.
                    TataDataMan.savePref("tata_discovery_tips", text);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取缓存的 Tata more  app  条目
     */
    public List<TataApp> loadTataAppCache() {
        // Mirror of loadTataTipCache for the tata_family_app key, which listTataApp writes with
        // the raw response text.
        String dataStr = getPref("tata_family_app", "");
        List<TataApp> datas = new ArrayList<TataApp>();
        if (!TextUtils.isEmpty(dataStr)) {
            Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(dataStr, HashMap.class);
            datas = MapConverter.toList(TataApp.class, jsonMap);
        }
        return datas;
    }

    /**
     * 收听更多 家族应用
     */
    public void listTataApp(HttpModuleHandleListener listener) {
        // Same pattern as listTataTip, but mapping to TataApp and caching under tata_family_app.
        String url = "http://api.example/api/api.s?h=QueryTataAppHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataApp> topActicles = new ArrayList<TataApp>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataApp.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    // Written only after a successful conversion, so the cached text always
                    // converts again in loadTataAppCache.
                    TataDataMan.savePref("tata_family_app", text);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 名人语录
     */
    public void listCommentDailyLine(final String code, HttpModuleHandleListener listener) {
        // The result is cached per code under etata_article_daily_. That key space is shared with
        // the other category fetches that use saveDailyCacheByCategory.
        String url = "http://api.example/api/api.s?h=QueryCommentDailyLineHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCacheByCategory(code, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取菜单下面的晶晶听书美文
     */
    public void listTingShuByCategory(String code, HttpModuleHandleListener listener) {
        // The code only shapes the URL and is not used in the converter. The result goes to the
        // shared etata_article_daily key rather than to a per-code key.
        String url = "http://api.example/api/api.s?h=QueryTingShuByCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 晶晶听书首页
     */
    public void listTingShuIndex(HttpModuleHandleListener listener) {
        // Takes no code. It caches to etata_article_daily, the key the category fetches use, so
        // loadDailyCache after both calls returns whichever list was saved last.
        String url = "http://api.example/api/api.s?h=QueryTingShuIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取缓存的听力精选美文
     */
    public Map<String, Object> loadListenTopCache() {
        // Reads the raw text stored by saveListenTopCache and splits it into two lists, the same
        // way listTopListen does. When nothing is stored, the returned map has no hots or tops
        // entries at all, so callers must allow for missing keys as well as empty lists.
        String dataStr = getPref("etata_article_listentop", "");
        Map<String, Object> topActicles = new HashMap<String, Object>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        try {
            topActicles = new HashMap<String, Object>();
            Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(dataStr, HashMap.class);
            // Order matters. The hot list is read from the datas entry first; then datas is
            // overwritten with the tops array, so the next converter call yields the top list. For
            // example, a stored {datas:[a,b], tops:[c]} gives hots [a,b] and tops [c].
            List<TataActicle> hots = MapConverter.toList(TataActicle.class, jsonMap);
            jsonMap.put("datas", jsonMap.get("tops"));
            MapConverter.toList(TataActicle.class, jsonMap);
            List<TataActicle> tops = MapConverter.toList(TataActicle.class, jsonMap);
            // The two lists are put only after both conversions succeed. An exception before this
            // point therefore leaves the map empty rather than half filled.
            topActicles.put("hots", hots);
            topActicles.put("tops", tops);
        } catch (Exception e) {
        }
        return topActicles;
    }

    /**
     * 缓存精选美文数据
     */
    public void saveListenTopCache(final String json) {
        // The preference write runs on a background task and may finish after the converter
        // returns. A load made right after a fetch can still see the previous text.
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                savePref("etata_article_listentop", json);
            }
        });
    }

    /**
     * 精选美文
     */
    public void listTopListen(HttpModuleHandleListener listener) {
        // The result of this request is a map holding hots and tops lists, not a list. Listeners
        // typed for List<TataActicle> do not match it.
        String url = "http://api.example/api/api.s?h=QueryTopListenHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                Map<String, Object> topActicles = new HashMap<String, Object>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    List<TataActicle> hots = MapConverter.toList(TataActicle.class, jsonMap);
                    // Hots must be taken before datas is replaced by the tops array; otherwise
                    // both lists would come from tops.
                    jsonMap.put("datas", jsonMap.get("tops"));
                    MapConverter.toList(TataActicle.class, jsonMap);
                    List<TataActicle> tops = MapConverter.toList(TataActicle.class, jsonMap);
                    topActicles.put("hots", hots);
                    topActicles.put("tops", tops);
                    // Saving only after both lists convert means a response that fails to convert
                    // never replaces the cached text. The raw text is stored so that
                    // loadListenTopCache can repeat the split.
                    saveListenTopCache(text);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 获取小学版精选美文
     */
    public void listXiaoxueTop(HttpModuleHandleListener listener) {
        // Uses the same conversion as listTopListen and writes the same etata_article_listentop
        // key. loadListenTopCache therefore returns whichever of the two responses was stored
        // last.
        String url = "http://api.example/api/api.s?h=QueryXiaoxueTopHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                Map<String, Object> topActicles = new HashMap<String, Object>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    List<TataActicle> hots = MapConverter.toList(TataActicle.class, jsonMap);
                    jsonMap.put("datas", jsonMap.get("tops"));
                    MapConverter.toList(TataActicle.class, jsonMap);
                    List<TataActicle> tops = MapConverter.toList(TataActicle.class, jsonMap);
                    topActicles.put("hots", hots);
                    topActicles.put("tops", tops);
                    saveListenTopCache(text);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }


    /**
     * Today's list. After a successful parse it is cached synchronously under etata_article_daily,
     * the key several other fetches share.
     */
    public void listDailyActicle(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTataDailyActicleHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 记录文章点击记录
     *
     * @param id   article id
     * @param type stat type
     */
    public void transferStat(String id, String type) {
        // Without a connection, the stat is dropped and nothing is sent later. The check uses the
        // application context held by AppContextHolder.
        if (!NetworkUtil.isConnected(AppContextHolder.getContext())) {
            return;
        }
        // Both id and type go into the query string unencoded. No other parameters are sent, so
        // the list passed below is empty.
        String url = "http://api.example/api/api.s?h=StatHandler&type=" + type + "&id=" + id;
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        // Both listener callbacks are empty and the converter ignores the response text, so the
        // caller gets no word of success or failure.
        handle(url, params,
                new HttpModuleHandleListener() {

                    @Override
                    public void onFail(Object object, String errorMessage) {
                    }

                    @Override
                    public void onComplete(Object id, Object obj) {
                    }
                }, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String text) {
                        return new HashMap<String, Object>();
                    }
                });
    }

    /**
     * Caches under tata_article_menu_ plus the code; for example, code 12 gives
     * tata_article_menu_12. listTataActicleById uses the same prefix for ids, so a code equal to
     * an id shares one entry.
     */
    public void listTataActicleByMenuCode(final String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTataActicleByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveCacheByMenu(code, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 根据菜单ID，获取下面的文章
     */
    public void listTataActicleById(final String id, HttpModuleHandleListener listener) {
        // Fetches articles by menu id, then caches them in two places: here under
        // tata_article_menu_ plus id, and in XgnyyDataMan.
        String url = "http://api.example/api/api.s?h=QueryTataMenuByIdHandler&id=" + id;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    // Both saves sit in one try block. If the local menu cache write throws, the
                    // copy to XgnyyDataMan is skipped as well, but the list is still returned.
                    saveCacheByMenu(id, topActicles);
                    XgnyyDataMan.getInstance().saveMenuArticles(id, topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * 根据菜单缓存美文
     */
    public void saveCacheByMenu(String code, List<TataActicle> datas) {
        // Stores the list as a bare JSON array of each article's serialized fields, the form
        // loadCacheByMenu expects. The write is synchronous.
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("tata_article_menu_" + code, jData);
    }

    /**
     * 根据菜单读取缓存美文
     */
    public List<TataActicle> loadCacheByMenu(String code) {
        // Key built the same way as in saveCacheByMenu. An unset key gives the empty default and
        // an empty list.
        String dataStr = getPref("tata_article_menu_" + code, "");
        List<TataActicle> topActicles = new ArrayList<TataActicle>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        // The stored value is a bare array, while MapConverter.toList reads its list from a datas
        // entry. So the array is wrapped in a one-entry map, shaped like a server response, before
        // conversion.
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicle.class, datas);
        return topActicles;
    }

    /**
     * Menu-shaped index converted to TataActicleMenu items. It is cached under
     * etata_article_newdaily by a background task.
     */
    public void listNewTodayActicle(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTataNewIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * Shortcut for the top tab. It equals listTingshuIndexByTab("topindex", listener), which
     * caches under etata_article_newdaily_topindex.
     */
    public void listTingshuNewIndex(HttpModuleHandleListener listener) {
        String code = "topindex";
        listTingshuIndexByTab(code, listener);
    }

    /**
     * Each tab code gets its own cache entry, so switching tabs does not overwrite another tab's
     * copy.
     */
    public void listTingshuIndexByTab(final String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTingShuNewIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    // The code-taking overload of saveNewDailyCache is used, so
                    // loadNewDailyCache(code) reads this list back, not the shared no-code key.
                    saveNewDailyCache(code, tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * 听力精选菜单
     */
    public void listTingliCourseIndex(HttpModuleHandleListener listener) {
        // Cached under etata_article_tingli_course_index. listTinggeCategoryIndex writes the same
        // key, so loadTingliListenCourseIndex returns whichever list was saved last.
        String url = "http://api.example/api/api.s?h=QueryTingliListenCourseIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveTingliListenCourseIndexCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * 听歌单词
     */
    public void listTinggeIndex(HttpModuleHandleListener listener) {
        // The converter returns articles rather than menus. They go to the shared
        // etata_article_daily key like the other daily article fetches.
        String url = "http://api.example/api/api.s?h=QueryTinggeDailyIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> tataActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * Menus from this handler share the etata_article_tingli_course_index key with
     * listTingliCourseIndex.
     */
    public void listTinggeCategoryIndex(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTinggeCategoryIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveTingliListenCourseIndexCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }


    /**
     * 口语类别 列表
     */
    public void listKouyuCourseIndex(HttpModuleHandleListener listener) {
        // Cached synchronously under etata_article_kouyu_course_index, which loadKouyuCourseIndex
        // reads.
        String url = "http://api.example/api/api.s?h=QueryKouyuCourseIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveKouyuCourseIndexCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }


    /**
     * 小学版
     */
    public void listXgnyyCourseIndex(HttpModuleHandleListener listener) {
        // Cached synchronously under etata_article_xgnyy_course_index, which loadXgnyyCourseIndex
        // reads.
        String url = "http://api.example/api/api.s?h=QueryXgnyyCourseIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveXgnyyCourseIndexCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * Writes the shared etata_article_newdaily key. listNewTodayActicle, listCetDailyIndex,
     * listGaokaoDailyIndex, listDuotingDailyActicle and listDuShuDailyActicle write the same key.
     */
    public void listNewDailyActicle(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryTataIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    public void listCetDailyIndex(HttpModuleHandleListener listener) {
        // The level is read from CetDataMan when the URL is built, so a level change affects only
        // later requests. The cache key has no level in it, so it holds the last saved list
        // whatever its level.
        String url = "http://api.example/api/api.s?h=QueryCetIndexHandler&type=" + CetDataMan.getDataMan().getCetLevel();
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    public void listGaokaoDailyIndex(HttpModuleHandleListener listener) {
        // The type is fixed in the URL. The result is cached under the shared
        // etata_article_newdaily key.
        String url = "http://api.example/api/api.s?h=QueryGaokaoIndexHandler&type=gaokao";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }


    /**
     * The code only shapes the URL. The result is cached under the single etata_article_daily key,
     * not per code.
     */
    public void listDuShuActicleByCategory(String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryDuShuHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }

    /**
     * Same as listDuShuActicleByCategory with another handler, and also cached under
     * etata_article_daily.
     */
    public void listDuotingDailyActicleByCategory(String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryDuotingNewHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> topActicles = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    topActicles = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return topActicles;
                }
                try {
                    saveDailyCache(topActicles);
                } catch (Exception e) {
                }
                return topActicles;
            }
        });
    }


    /**
     * Cached with saveDailyLines, the same etata_article_dailyline key that listDailyLines writes.
     * getDailyLines therefore returns whichever of the two lists was saved last.
     */
    public void listPeiyinActicles(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryPeiyinListHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> datas = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    datas = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return datas;
                }
                try {
                    saveDailyLines(datas);
                } catch (Exception e) {
                }
                return datas;
            }
        });
    }

    /**
     * 记录日一句
     */
    public void listDailyLines(HttpModuleHandleListener listener) {
        // After a successful parse, the lines are cached synchronously under
        // etata_article_dailyline.
        String url = "http://api.example/api/api.s?h=QueryDailyLineHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicle> datas = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    datas = MapConverter.toList(TataActicle.class, jsonMap);
                } catch (Exception e) {
                    return datas;
                }
                try {
                    saveDailyLines(datas);
                } catch (Exception e) {
                }
                return datas;
            }
        });
    }

    /**
     * Menus for this source go to the shared etata_article_newdaily key on a background task.
     */
    public void listDuotingDailyActicle(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryDuotingNewIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * Same as listDuotingDailyActicle with another handler and the same shared key.
     */
    public void listDuShuDailyActicle(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryDuShuIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String text) {
                List<TataActicleMenu> tataActicles = new ArrayList<TataActicleMenu>();
                try {
                    Map<String, Object> jsonMap = GsonHolder.getInstance().getGson().fromJson(text, HashMap.class);
                    tataActicles = MapConverter.toList(TataActicleMenu.class, jsonMap);
                } catch (Exception e) {
                    return tataActicles;
                }
                try {
                    saveNewDailyCache(tataActicles);
                } catch (Exception e) {
                }
                return tataActicles;
            }
        });
    }

    /**
     * Synchronous write of a bare JSON array, which getDailyLines wraps back into a datas map.
     */
    public void saveDailyLines(List<TataActicle> datas) {
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_dailyline", jData);
    }

    /**
     * An unset key returns an empty list. Otherwise the stored array is wrapped under datas so
     * that MapConverter can read it as it reads a response.
     */
    public List<TataActicle> getDailyLines() {
        String dataStr = getPref("etata_article_dailyline", "");
        List<TataActicle> topActicles = new ArrayList<TataActicle>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicle.class, datas);
        return topActicles;
    }

    /**
     * Serializes the menu list and stores it synchronously. Both course-index fetches that use it
     * overwrite the same key.
     */
    public void saveTingliListenCourseIndexCache(List<TataActicleMenu> datas) {
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_tingli_course_index", jData);
    }

    /**
     * Rebuilds TataActicleMenu items from the stored array. It returns an empty list when the key
     * is unset.
     */
    public List<TataActicleMenu> loadTingliListenCourseIndex() {
        String dataStr = getPref("etata_article_tingli_course_index", "");
        List<TataActicleMenu> topActicles = new ArrayList<TataActicleMenu>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicleMenu.class, datas);
        return topActicles;
    }

    /**
     * Synchronous write for the menus of listXgnyyCourseIndex.
     */
    public void saveXgnyyCourseIndexCache(List<TataActicleMenu> datas) {
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_xgnyy_course_index", jData);
    }

    /**
     * Same wrap-under-datas rebuild as the other loaders, for etata_article_xgnyy_course_index.
     */
    public List<TataActicleMenu> loadXgnyyCourseIndex() {
        String dataStr = getPref("etata_article_xgnyy_course_index", "");
        List<TataActicleMenu> topActicles = new ArrayList<TataActicleMenu>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicleMenu.class, datas);
        return topActicles;
    }

    /**
     * Synchronous write for listKouyuCourseIndex and for saveKouyuCourseIndex, which delegates
     * here.
     */
    public void saveKouyuCourseIndexCache(List<TataActicleMenu> datas) {
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_kouyu_course_index", jData);
    }

    /**
     * Reads back what saveKouyuCourseIndexCache wrote, or an empty list when the key is unset.
     */
    public List<TataActicleMenu> loadKouyuCourseIndex() {
        String dataStr = getPref("etata_article_kouyu_course_index", "");
        List<TataActicleMenu> topActicles = new ArrayList<TataActicleMenu>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicleMenu.class, datas);
        return topActicles;
    }

    /**
     * 缓存今日
     */
    public List<TataActicleMenu> loadNewDailyCache(String code) {
        // Per-tab counterpart of loadNewDailyCache(). For example, code topindex reads
        // etata_article_newdaily_topindex, which listTingshuNewIndex fills.
        String dataStr = getPref("etata_article_newdaily_" + code, "");
        List<TataActicleMenu> topActicles = new ArrayList<TataActicleMenu>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicleMenu.class, datas);
        return topActicles;

    }

    /**
     * 缓存今日的美文数据
     */
    public void saveNewDailyCache(final String code, final List<TataActicleMenu> datas) {
        // The list is captured and serialized later on the background task, so the caller must not
        // change it after this call. The converters pass a freshly built list and do not touch it
        // again.
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                Gson gson = GsonHolder.getInstance().getGson();
                String jData = gson.toJson(datas);
                savePref("etata_article_newdaily_" + code, jData);
            }
        });

    }


    /**
     * 缓存今日
     */
    public List<TataActicleMenu> loadNewDailyCache() {
        // Reads the shared no-code key that several daily index fetches write, so the list comes
        // from the last write.
        String dataStr = getPref("etata_article_newdaily", "");
        List<TataActicleMenu> topActicles = new ArrayList<TataActicleMenu>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicleMenu.class, datas);
        return topActicles;
    }

    /**
     * 缓存今日的美文数据
     */
    public void saveNewDailyCache(final List<TataActicleMenu> datas) {
        // Runs off the calling thread like the per-code overload. If two fetches save close
        // together, the stored text is whichever background write ran last.
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {

                Gson gson = GsonHolder.getInstance().getGson();
                String jData = gson.toJson(datas);
                savePref("etata_article_newdaily", jData);
            }
        });

    }

    /**
     * 缓存今日
     */
    public List<TataActicle> loadDailyCache() {
        // Returns the articles stored by saveDailyCache, or an empty list when nothing is stored.
        String dataStr = getPref("etata_article_daily", "");
        List<TataActicle> topActicles = new ArrayList<TataActicle>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicle.class, datas);
        return topActicles;
    }

    /**
     * 缓存今日的美文数据
     */
    public void saveDailyCache(final List<TataActicle> datas) {
        // Synchronous, unlike saveNewDailyCache. The write has finished by the time the converter
        // returns its list.
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_daily", jData);
    }

    /**
     * Per-category key; for example, code abc writes etata_article_daily_abc. Equal codes from
     * different fetch methods share one entry.
     */
    public void saveDailyCacheByCategory(String code, List<TataActicle> datas) {
        Gson gson = GsonHolder.getInstance().getGson();
        String jData = gson.toJson(datas);
        savePref("etata_article_daily_" + code, jData);
    }

    /**
     * Reads the entry written by saveDailyCacheByCategory for the same code, or returns an empty
     * list.
     */
    public List<TataActicle> loadDailyCacheByCategory(String code) {
        String dataStr = getPref("etata_article_daily_" + code, "");
        List<TataActicle> topActicles = new ArrayList<TataActicle>();
        if (TextUtils.isEmpty(dataStr)) return topActicles;
        Gson gson = GsonHolder.getInstance().getGson();
        List<Map<String, Object>> jsonList = gson.fromJson(dataStr, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", jsonList);
        topActicles = MapConverter.toList(TataActicle.class, datas);
        return topActicles;
    }

    /**
     * An unset key reads as true. It becomes false once saveGoldTips stores false, and any stored
     * value other than the exact text true also reads as false.
     */
    public boolean isGoldTip() {
        String conf = "config_goldcoinstip_v1.3.4";
        String ret = getPref(conf, "true");
        if ("true".equals(ret)) {
            return true;
        }
        return false;
    }


    /**
     * Stores false under the same key that isGoldTip reads. Nothing in this class sets it back to
     * true.
     */
    public void saveGoldTips() {
        String conf = "config_goldcoinstip_v1.3.4";
        savePref(conf, "false");
    }

    /**
     * Same rule as isGoldTip for its own key: unset or true gives true, and anything else gives
     * false.
     */
    public boolean isSilverTip() {
        String conf = "config_silvercoinstip_v1.3.4";
        String ret = getPref(conf, "true");
        if ("true".equals(ret)) {
            return true;
        }
        return false;
    }


    /**
     * Turns isSilverTip to false for good, since no method here writes true.
     */
    public void saveSilverTips() {
        String conf = "config_silvercoinstip_v1.3.4";
        savePref(conf, "false");
    }

    /**
     * Same as saveKouyuCourseIndexCache, under the name the speaking course screen uses.
     */
    public void saveKouyuCourseIndex(List<TataActicleMenu> datas) {
        // Delegates to saveKouyuCourseIndexCache, so the write to etata_article_kouyu_course_index
        // is synchronous.
        saveKouyuCourseIndexCache(datas);
    }

    /**
     * The news item with this id from the device. No news item is stored on the device, so this is
     * null and callers open the item's comments by id instead.
     */
    public News getNewsById(String id) {
        return null;
    }

    /**
     * Listener of a list request: loadFinish(true, list) on success, loadFinish(false, null) on
     * failure.
     */
    public abstract static class WebCallback implements HttpModuleHandleListener<List<TataActicle>> {

        /**
         * Receives the converted list on success and null on failure. On failure, implementations
         * get null rather than an empty list.
         */
        public abstract void loadFinish(boolean success, List<TataActicle> datas);

        /**
         * The key argument is ignored.
         */
        @Override
        public void onComplete(Object key, List<TataActicle> result) {
            loadFinish(true, result);
        }

        @Override
        public void onFail(Object key, String msg) {
            // The error message is dropped, so implementations see only success false.
            loadFinish(false, null);
        }
    }

    /**
     * Listener of a list request: onLoad(list) on success, onLoad(null) on failure.
     */
    public abstract static class OnLoadedListener implements HttpModuleHandleListener<List<TataActicle>> {

        /**
         * A null argument means the request failed. A successful request whose converter returned
         * an empty list passes that empty list instead.
         */
        public abstract void onLoad(List<TataActicle> acticles);

        @Override
        public void onComplete(Object key, List<TataActicle> result) {
            // Hands the converted list straight through; the key is not used.
            onLoad(result);
        }

        @Override
        public void onFail(Object key, String msg) {
            // Both the key and the message are dropped, so null is the only sign of failure.
            onLoad(null);
        }
    }
}
