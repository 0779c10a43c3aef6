/*
 * Keeps the listening module's local state and talks to its web API: favourite, downloaded and
 * listened-to article ids in three static lists, each mirrored to preferences as JSON, plus cached
 * article bodies, daily lists, album lists and play settings. Article bodies are stored once per
 * id under the listen_article_favor_ key prefix, and both the favourite and the download lists
 * read them from there. Network reads go through the inherited handle call with an
 * IHttpJsonConvert that turns the reply into objects and often writes a cache on the way. Callers
 * get the one instance from getListenDataMan, which fills the static lists on first use; after
 * every change to the favourite or download list, that list is sent back to the server.
 */
package com.tormevex.etool.listen;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.data.FileUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.NumberFormatter;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.user.FootPrintFactory;
import com.tormevex.etool.user.UserSQLDataMan;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListenDataMan extends SuperDataMan {
    static class HistoryStat {
        @Expose
        public String id;
        @Expose
        public long time;

        public HistoryStat() {
        }

        public HistoryStat(String id, long time) {
            this.id = id;
            this.time = time;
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
    }

    /**
     * Favourite article ids as strings, in the order they were added. The ids are persisted as a
     * JSON array under listen_article_favor, while each article's body is kept under its own
     * listen_article_favor_<id> key.
     */
    private static List<String> favorListens = new ArrayList<String>();
    /**
     * Downloaded article ids as strings, persisted under listen_article_downloads; their bodies
     * come from the same per-id keys as the favourites.
     */
    private static List<String> downloadListens = new ArrayList<String>();
    /**
     * History entries in the order they were added, and so in time order, since each new entry is
     * stamped with the current time.
     */
    private static List<HistoryStat> totalHistoryListens = new ArrayList<HistoryStat>();

    /**
     * Merges the stored id array into the static list, skipping ids already present, so a second
     * load never duplicates an entry. Unreadable JSON leaves the list as it was.
     */
    private void loadDownloadListens() {
        String json = getPref("listen_article_downloads", "[]");
        try {
            List<String> list = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            for (String item : list) {
                if (!downloadListens.contains(item)) {
                    downloadListens.add(item);
                }
            }
        } catch (Exception e) {

        }
    }

    private ListenDataMan() {

    }

    public int getDownloadListenSize() {
        return downloadListens.size();
    }

    /**
     * Size in decimal megabytes of one article's audio file, found through FileDownload from its
     * mp3 path. For example, 2,500,000 bytes gives 2.5 before NumberFormatter formats it; a
     * missing or empty file gives an empty string instead of a zero size.
     */
    public String getDownloadListenDiskSizeStr(ListenActicle acticle) {
        File f = new File(FileDownload.getFile(acticle.getMp3path()));
        double size = 0;
        if (f.exists()) {
            long fileS = f.length();
            size += fileS;
        }
        size = size / 1000.0 / 1000.0;
        if (size == 0) {
            return "";
        }

        return String.valueOf(NumberFormatter.format(size) + "MB");
    }


    /**
     * Sums the audio files of every downloaded article that exists on disk, dividing by 1000 twice
     * as above. Unlike the single-article form, it returns a megabyte string even when the total
     * is zero.
     */
    public String getDownloadListenDiskSizeStr() {
        double size = 0;
        for (ListenActicle acticle : listDownloadListen()) {
            String file = FileDownload.getFile(acticle.getMp3path());
            File f = new File(file);
            if (f.exists()) {
                long fileS = f.length();
                size += fileS;
            }
        }
        size = size / 1000.0 / 1000.0;

        return String.valueOf(NumberFormatter.format(size) + "MB");
    }

    public boolean containDownloadListen(ListenActicle acticle) {
        return downloadListens.contains(String.valueOf(acticle.getId()));
    }

    /**
     * Adds the id only once, but always rewrites the article body under its per-id key.
     * listDownloadListen can only show articles that have a stored body. This does not add the
     * article to the favourites; it only shares their body storage.
     */
    public void saveDownloadListen(ListenActicle acticle) {
        if (!containDownloadListen(acticle)) {

            downloadListens.add(String.valueOf(acticle.getId()));
        }
        savePref("listen_article_downloads", GsonHolder.getInstance()
                .getGson().toJson(downloadListens));
        saveFavorListenActicle(acticle);

        // Sends the full updated download list to the server, but only when a network is
        // connected.
        transferDownloadListens();
    }

    /**
     * Leaves the article body stored, since the favourites may still read it from the same key.
     */
    public void removeDownloadListen(ListenActicle acticle) {
        downloadListens.remove(String.valueOf(acticle.getId()));
        savePref("listen_article_downloads", GsonHolder.getInstance()
                .getGson().toJson(downloadListens));

    }

    public void removeAllDownloadListen() {
        downloadListens.clear();
        savePref("listen_article_downloads", GsonHolder.getInstance()
                .getGson().toJson(downloadListens));
    }

    /**
     * Builds the articles from their per-id bodies, inserting each at index 0 so the last-added
     * download comes first. Ids whose body is missing or does not parse as an article are left
     * out.
     */
    public List<ListenActicle> listDownloadListen() {
        List<ListenActicle> acticles = new ArrayList<ListenActicle>();

        for (String item : downloadListens) {
            try {
                String key = "listen_article_favor_" + item;
                String json = getPref(key, "");
                ListenActicle acticle = GsonHolder.getInstance().getGson().fromJson(json, ListenActicle.class);
                if (acticle != null) {
                    acticles.add(0, acticle);
                }

            } catch (JsonSyntaxException e) {

            }
        }
        return acticles;
    }

    /**
     * Same merge as loadDownloadListens, for the favourite ids.
     */
    private void loadFavorListens() {
        String json = getPref("listen_article_favor", "[]");
        try {
            List<String> list = GsonHolder.getInstance().getGson().fromJson(json, List.class);
            for (String item : list) {
                if (!favorListens.contains(item)) {
                    favorListens.add(item);
                }
            }
        } catch (Exception e) {

        }

    }

    public int getFavorSize() {
        return favorListens.size();
    }

    /**
     * Deletes the stored article JSON too, unless the article is in the download list, which
     * reads its body from the same key.
     */
    public void removeFavor(ListenActicle acticle) {
        if (!containDownloadListen(acticle)) {
            removePref("listen_article_favor_" + acticle.getId());
        }
        favorListens.remove(String.valueOf(acticle.getId()));
        savePref("listen_article_favor", GsonHolder.getInstance()
                .getGson().toJson(favorListens));

        transferFavorListens();
    }

    public boolean containFavor(ListenActicle acticle) {
        return favorListens.contains(String.valueOf(acticle.getId()));
    }

    /**
     * Adding also records a footprint in the user database; removing does not. In both cases the
     * body is rewritten, so, unlike removeFavor, toggling off keeps the stored article JSON.
     */
    public void toggleFavor(ListenActicle acticle) {
        if (containFavor(acticle)) {
            favorListens.remove(String.valueOf(acticle.getId()));
        } else {
            favorListens.add(String.valueOf(acticle.getId()));
            UserSQLDataMan.getDbDataManager().saveFootPrint(
                    FootPrintFactory.createSaveListenFootPrint(acticle.getId(),
                            "收藏了一篇文章", acticle.getTitle(), acticle.getImgUrl()));

        }
        savePref("listen_article_favor", GsonHolder.getInstance()
                .getGson().toJson(favorListens));

        saveFavorListenActicle(acticle);
        transferFavorListens();
    }

    /**
     * Reads favourites newest-first the same way listDownloadListen reads downloads.
     */
    public List<ListenActicle> listFavors() {
        List<ListenActicle> acticles = new ArrayList<ListenActicle>();

        for (String item : favorListens) {
            try {
                String key = "listen_article_favor_" + item;
                String json = getPref(key, "");
                ListenActicle acticle = GsonHolder.getInstance().getGson().fromJson(json, ListenActicle.class);
                if (acticle != null) {
                    acticles.add(0, acticle);
                }

            } catch (JsonSyntaxException e) {

            }
        }
        return acticles;
    }

    /**
     * Cycles the saved mode 0, 1, 2, 0 and shows a toast for the new mode. When no mode is saved,
     * the cycle starts from 1, so the first call gives 2. From a saved 2, (2 + 1) % 3 gives 0.
     */
    public int changePlayModelAndTip() {
        int model = getPref("listen_article_playmodel", 1);
        model = (model + 1) % 3;
        SuperDataMan.savePref("listen_article_playmodel", model);
        if (model == 0) {
            ToastUtil.show("切换到单曲循环模式");
        } else if (model == 1) {
            ToastUtil.show("切换到列表循环模式");
        } else if (model == 2) {
            ToastUtil.show("切换到随机播放模式");
        }

        return model;
    }

    /**
     * Defaults to 0 when nothing is saved, unlike changePlayModelAndTip, which assumes 1.
     */
    public int getPlayModel() {
        int model = getPref("listen_article_playmodel", 0);
        return model;
    }

    /**
     * Maps the saved mode to a play model over the given list: 0 to SingleCicyleListenPlayModel, 1
     * to CicyleListenPlayModel, 2 to RandomListenPlayModel. Any other stored value also falls back
     * to SingleCicyleListenPlayModel.
     */
    public ListenPlayModel getCurrentPlayModel(ListenActicle show, List<ListenActicle> listenActicles) {
        int model = getPref("listen_article_playmodel", 0);
        ListenPlayModel listenPlayModel = null;
        if (model == 0) {
            listenPlayModel = new SingleCicyleListenPlayModel(show, listenActicles);
        } else if (model == 1) {
            listenPlayModel = new CicyleListenPlayModel(show, listenActicles);
        } else if (model == 2) {
            listenPlayModel = new RandomListenPlayModel(show, listenActicles);
        } else {
            listenPlayModel = new SingleCicyleListenPlayModel(show, listenActicles);
        }
        return listenPlayModel;
    }

    private static ListenDataMan listenDataMan;

    /**
     * Synchronized so concurrent first calls create and load only one instance. The three loads
     * run only on that first call, and later preference changes reach the lists only through this
     * class's own methods.
     */
    public synchronized static ListenDataMan getListenDataMan() {
        if (listenDataMan == null) {
            listenDataMan = new ListenDataMan();
            listenDataMan.loadFavorListens();
            listenDataMan.loadDownloadListens();
            listenDataMan.loadHistoryListens();
        }
        return listenDataMan;
    }

    /**
     * The single writer of the per-id article body that both the favourite and the download lists
     * read.
     */
    private void saveFavorListenActicle(ListenActicle acticle) {
        String key = "listen_article_favor_" + acticle.getId();
        String json = GsonHolder.getInstance().getGson().toJson(acticle);
        savePref(key, json);
    }

    public static final String LISTEN_PATH = "/sdcard/exampleco/exampleapp/listen";

    /**
     * Creates the cache directory and any missing parents before a cached article is read or
     * written.
     */
    final void checkCacheBase() {
        File f = new File(LISTEN_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Deletes the direct children of the cache directory; it does not walk into subdirectories.
     */
    public void deleteCache() {
        File f = new File(LISTEN_PATH);
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] cacheFiles = f.listFiles();
        for (File file : cacheFiles) {
            file.delete();
        }
    }

    /**
     * Only joins the name onto the cache directory, so a fileName containing separators points
     * below it.
     */
    public static boolean isExistFile(String fileName) {
        String savePath = LISTEN_PATH + "/" + fileName;
        File f = new File(savePath);
        return f.exists();
    }

    public static String getFile(String fileName) {
        String savePath = LISTEN_PATH + "/" + fileName;
        return savePath;
    }


    /**
     * Writes the article JSON to listen_<id>.txt on a background thread. Articles with no content
     * are skipped, so a cache hit in listArticle always has content.
     */
    public void saveCacheListenActicle(final ListenActicle acticle) {
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                if (acticle == null || acticle.getContent() == null) {
                    return;
                }

                checkCacheBase();

                String file = getFile("listen_" + acticle.getId() + ".txt");
                String json = GsonHolder.getInstance().getGson().toJson(acticle);
                FileUtil.writeFileString(json, file);
            }
        });
    }

    /**
     * Returns null when the cache file cannot be read into an article. Parse errors are swallowed
     * so that listArticle falls back to the network.
     */
    public ListenActicle getCacheListenActicle(Long id) {
        checkCacheBase();
        String file = getFile("listen_" + id + ".txt");
        String json = FileUtil.getStrByFile(file);
        ListenActicle acticle = null;
        try {
            acticle = GsonHolder.getInstance().getGson().fromJson(json, ListenActicle.class);
        } catch (Exception e) {

        }
        return acticle;
    }

    /**
     * Fetches the daily list and caches it under listen_article_daily. If the reply does not
     * parse, an empty list is returned and the old cache is kept.
     */
    public void listDailyActicle(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?h=QueryListenDailyActicleHandler", new HashMap<>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> acticles = new ArrayList<ListenActicle>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenActicle.class, map);
                } catch (Exception e) {
                    return acticles;
                }

                try {
                    // A failed cache write is ignored, so the fetched list still reaches the
                    // listener.
                    saveDailyCache(acticles);
                } catch (Exception e) {

                }

                return acticles;
            }
        });
    }


    /**
     * Same flow as listDailyActicle, cached under listenradio_article_daily.
     */
    public void listDailyRadioActicle(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?h=QueryListenRadioDailyActicleHandler", new HashMap<>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> acticles = new ArrayList<ListenActicle>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenActicle.class, map);
                } catch (Exception e) {
                    return acticles;
                }

                try {
                    saveRadioDailyCache(acticles);
                } catch (Exception e) {

                }

                return acticles;
            }
        });
    }

    /**
     * Writes to the same radio daily cache as listDailyRadioActicle, so whichever of the two
     * replies arrives last is what loadRadioDailyCache returns.
     */
    public void listDailyTingliActicle(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?h=QueryTingliRadioDailyActicleHandler", new HashMap<>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> acticles = new ArrayList<ListenActicle>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenActicle.class, map);
                } catch (Exception e) {
                    return acticles;
                }

                try {
                    saveRadioDailyCache(acticles);
                } catch (Exception e) {

                }

                return acticles;
            }
        });
    }

    /**
     * The code and page go into the query string as they are. An unparseable reply gives an empty
     * list, and nothing is cached.
     */
    public void listActicleByTopic(String code, int page, HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?code=" + code + "&page=" + page + "&h=QueryTopicListenHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map<String, Object> map;

                try {
                    map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    return new ArrayList<ListenActicle>();
                }


                return MapConverter.toList(ListenActicle.class, map);
            }
        });
    }

    /**
     * On success, the articles are cached under the menu id and the menu's own data is saved when
     * it has a name.
     */
    public void listActicleByMenu(final long menuId, HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?menuId=" + menuId + "&h=QueryListenActicleHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> acticles = new ArrayList<ListenActicle>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenActicle.class, map);

                    // The reply's data object holds the menu's fields; it is read after the
                    // article list has been taken from the same map.
                    Map<String, Object> data = (Map<String, Object>) map.get("data");

                    // This cache is what listPlayList later reads for the album, so the play modes
                    // step through the last loaded page of the menu.
                    ListenDataMan.getListenDataMan().saveCacheByMenu(menuId, acticles);

                    ListenMenu listenMenu = MapConverter.toObject(ListenMenu.class, data);
                    if (listenMenu != null && !TextUtils.isEmpty(listenMenu.getMenuName())) {
                        saveListenMenu(menuId, listenMenu);
                    }
                } catch (Exception e) {
                    // Any failure after parsing, such as a data value that is not a map, discards
                    // the articles already read and returns an empty list.
                    return new ArrayList<ListenActicle>();
                }


                return acticles;
            }
        });
    }

    /**
     * The keyword is URL-encoded as UTF-8 before it goes into the k post parameter. UTF-8 is
     * always supported, so the catch does not drop the parameter in practice.
     */
    public void listActicleByKeyword(String keyword, HttpModuleHandleListener listener) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        try {
            postParams.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        handle("http://listen-api.example/appapi/api.s?h=QueryListenActicleByKeywordHandler", postParams, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map<String, Object> map;

                try {
                    map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    return new ArrayList<ListenActicle>();
                }


                return MapConverter.toList(ListenActicle.class, map);
            }
        });
    }

    /**
     * Same as listActicleByKeyword, but for the radio search handler.
     */
    public void listRadioActicleByKeyword(String keyword, HttpModuleHandleListener listener) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        try {
            postParams.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        handle("http://listen-api.example/appapi/api.s?h=QueryListenRadioActicleByKeywordHandler", postParams, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map<String, Object> map;

                try {
                    map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    return new ArrayList<ListenActicle>();
                }


                return MapConverter.toList(ListenActicle.class, map);
            }
        });
    }

    /**
     * The cached copy is used only when it exists, has content and has an id of at least 3;
     * otherwise the detail is fetched. On a cache hit, the listener's onComplete is called right
     * away on the caller's thread, with the id as its param.
     */
    public void listArticle(Long id, HttpModuleHandleListener listener) {
        ListenActicle item = getCacheListenActicle(id);
        if (item == null || item.getContent() == null || item.getId() < 3) {
            Map<String, String> params = new HashMap<String, String>();
            handle("http://listen-api.example/appapi/api.s?id=" + id + "&h=QueryDetailListenActicleHandler", params, listener, new IHttpJsonConvert() {
                @Override
                public Object convert(String json) {
                    ListenActicle acticle = null;

                    try {
                        Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                        Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                        acticle = MapConverter.toObject(ListenActicle.class, map1);

                        // Decoding and re-encoding with TextCodec normalises the content into the
                        // form the app stores.
                        if (!TextUtils.isEmpty(acticle.getContent())) {
                            acticle.setContent(TextCodec.encode(TextCodec.decode(acticle.getContent())));
                        }

                        if (acticle != null) {
                            // Caching happens on a background thread, so an immediate second call
                            // may still go to the network.
                            saveCacheListenActicle(acticle);
                        }

                    } catch (Exception e) {
                        // Any failure, including a reply without a data map, makes the listener's
                        // result null.
                        return null;
                    }


                    return acticle;
                }
            });
        } else {
            listener.onComplete(id, item);
        }
    }


    /**
     * An empty preference gives an empty list. Otherwise, the stored JSON array is put under datas
     * so that MapConverter.toList can build the articles from it.
     */
    public List<ListenActicle> loadDailyCache() {
        String json = getPref("listen_article_daily", "");

        List<ListenActicle> acticles = null;
        if (TextUtils.isEmpty(json)) {
            acticles = new ArrayList<ListenActicle>();
        } else {
            List<Map<String, Object>> map = GsonHolder.getInstance().getGson().fromJson(json, List.class);

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("datas", map);
            acticles = MapConverter.toList(ListenActicle.class, map1);
        }

        return acticles;
    }

    /**
     * Same as loadDailyCache, for the radio daily key.
     */
    public List<ListenActicle> loadRadioDailyCache() {
        String json = getPref("listenradio_article_daily", "");

        List<ListenActicle> acticles = null;
        if (TextUtils.isEmpty(json)) {
            acticles = new ArrayList<ListenActicle>();
        } else {
            List<Map<String, Object>> map = GsonHolder.getInstance().getGson().fromJson(json, List.class);

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("datas", map);
            acticles = MapConverter.toList(ListenActicle.class, map1);
        }

        return acticles;
    }

    public void saveDailyCache(List<ListenActicle> acticles) {
        String json = GsonHolder.getInstance().getGson().toJson(acticles);
        savePref("listen_article_daily", json);
    }

    public void saveRadioDailyCache(List<ListenActicle> acticles) {
        String json = GsonHolder.getInstance().getGson().toJson(acticles);
        savePref("listenradio_article_daily", json);
    }


    /**
     * Takes the menu id as a string, while saveCacheByMenu takes a Long. Both end up in the same
     * listen_article_bymenu_<id> key.
     */
    public List<ListenActicle> loadCacheByMenu(String menuId) {
        String json = getPref("listen_article_bymenu_" + menuId, "");

        List<ListenActicle> acticles = null;
        if (TextUtils.isEmpty(json)) {
            acticles = new ArrayList<ListenActicle>();
        } else {
            List<Map<String, Object>> map = GsonHolder.getInstance().getGson().fromJson(json, List.class);

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("datas", map);
            acticles = MapConverter.toList(ListenActicle.class, map1);
        }

        return acticles;
    }

    public void saveCacheByMenu(Long menuId, List<ListenActicle> acticles) {
        String json = GsonHolder.getInstance().getGson().toJson(acticles);
        savePref("listen_article_bymenu_" + menuId, json);
    }

    /**
     * Returns null when this menu was never saved, that is, when listActicleByMenu has not yet
     * seen a reply with a menu name.
     */
    public ListenMenu loadListenMenu(Long menuId) {
        String json = getPref("listen_menu_" + menuId, "");
        ListenMenu listenMenu = null;

        if (!TextUtils.isEmpty(json)) {
            listenMenu = GsonHolder.getInstance().getGson().fromJson(json, ListenMenu.class);
        }

        return listenMenu;
    }

    public void saveListenMenu(Long menuId, ListenMenu listenMenu) {
        String json = GsonHolder.getInstance().getGson().toJson(listenMenu);
        savePref("listen_menu_" + menuId, json);
    }

    /**
     * On a background thread, stores the article as the last one played, updates the recent
     * record, and logs its id in the history.
     */
    public void saveLastListenActicle(final ListenActicle acticle) {
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                String json = GsonHolder.getInstance().getGson().toJson(acticle);
                savePref("listen_article_last", json);
                RecentDataMan.getDataMan().saveListenRecent();

                saveHistoryListenStat(String.valueOf(acticle.getId()));
            }
        });
    }

    /**
     * Returns null when nothing has been saved or the stored JSON does not parse.
     */
    public ListenActicle getLastListenActicle() {
        ListenActicle lastActicle = null;
        String json = getPref("listen_article_last", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                lastActicle = GsonHolder.getInstance().getGson().fromJson(json, ListenActicle.class);
            } catch (JsonSyntaxException e) {
            }
        }
        return lastActicle;
    }

    /**
     * String.valueOf turns a null category into the text null before encoding.
     */
    public void listMenu(String category, HttpModuleHandleListener listener) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        try {
            postParams.add(new BasicNameValuePair("category", URLEncoder.encode(String.valueOf(category), "utf-8")));
        } catch (Exception e) {
        }
        handle("http://listen-api.example/appapi/api.s?h=QueryListenMenuHandler", postParams, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenMenu> acticles = new ArrayList<ListenMenu>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenMenu.class, map);
                } catch (Exception e) {
                    return acticles;
                }

                return acticles;
            }
        });
    }

    /**
     * Sends every favourite id joined with commas, each followed by one: ids 5 and 9 give 5,9,
     * which is URL-encoded to 5%2C9%2C. An empty list sends an empty value. The reply is ignored,
     * and nothing is retried after a failure or when offline.
     */
    public void transferFavorListens() {
        if (NetworkUtil.isConnected(AppContextHolder.getContext())) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            try {
                StringBuilder sb = new StringBuilder("");
                for (String value : favorListens) {
                    sb.append(value).append(",");
                }
                postParams.add(new BasicNameValuePair("values", URLEncoder.encode(String.valueOf(sb.toString()), "utf-8")));
            } catch (Exception e) {
            }
            handle("http://listen-api.example/appapi/api.s?h=UKeepHandler&type=listen_favor", postParams, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object param, String msg) {

                }

                @Override
                public void onComplete(Object param, Object result) {

                }
            }, new IHttpJsonConvert() {
                @Override
                public Object convert(String json) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    return map;
                }
            });
        }
    }

    /**
     * Same upload as transferFavorListens for the download ids, with type listen_download.
     */
    public void transferDownloadListens() {
        if (NetworkUtil.isConnected(AppContextHolder.getContext())) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            try {
                StringBuilder sb = new StringBuilder("");
                for (String value : downloadListens) {
                    sb.append(value).append(",");
                }
                postParams.add(new BasicNameValuePair("values", URLEncoder.encode(String.valueOf(sb.toString()), "utf-8")));
            } catch (UnsupportedEncodingException e) {
            }
            handle("http://listen-api.example/appapi/api.s?h=UKeepHandler&type=listen_download", postParams, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object param, String msg) {

                }

                @Override
                public void onComplete(Object param, Object result) {

                }
            }, new IHttpJsonConvert() {
                @Override
                public Object convert(String json) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    return map;
                }
            });
        }
    }

    /**
     * Any parse failure gives an empty list rather than an error, as in the other index queries
     * below.
     */
    public void listIndex(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?&h=QueryListenMenuIndexHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenMenu> acticles = new ArrayList<ListenMenu>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenMenu.class, map);
                } catch (Exception e) {
                }

                return acticles;
            }
        });
    }

    public void listRadioMenuIndex(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?&h=QueryListenRadioMenuIndexHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenMenu> acticles = new ArrayList<ListenMenu>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenMenu.class, map);
                } catch (Exception e) {
                }

                return acticles;
            }
        });
    }


    public void listXiaoXueCategoryIndex(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?&h=QueryXiaoxueListenCategoryIndexHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenCategoryItem> acticles = new ArrayList<ListenCategoryItem>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenCategoryItem.class, map);
                } catch (Exception e) {
                }

                return acticles;
            }
        });
    }

    public void listCategoryIndex(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?&h=QueryListenCategoryIndexHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenCategoryItem> acticles = new ArrayList<ListenCategoryItem>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenCategoryItem.class, map);
                } catch (Exception e) {
                }

                return acticles;
            }
        });
    }

    public void listListenFmCategoryIndex(HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?&h=QueryListenFmCategoryIndexHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenCategoryItem> acticles = new ArrayList<ListenCategoryItem>();

                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    acticles = MapConverter.toList(ListenCategoryItem.class, map);
                } catch (Exception e) {
                }

                return acticles;
            }
        });
    }

    /**
     * Ids are compared without regard to case, and only the first listen of an article is kept. A
     * repeat returns before saving, so its original time stays. This runs on the background thread
     * started by saveLastListenActicle.
     */
    public void saveHistoryListenStat(String id) {
        for (HistoryStat item : totalHistoryListens) {
            if (item.getId().equalsIgnoreCase(id)) {
                return;
            }
        }

        totalHistoryListens.add(new HistoryStat(id, System.currentTimeMillis()));

        savePref("listen_article_total_history", GsonHolder.getInstance()
                .getGson().toJson(totalHistoryListens));
    }

    /**
     * Clears the list before adding the stored entries, so the list matches storage exactly. If
     * parsing fails, the list is left unchanged.
     */
    private void loadHistoryListens() {

        try {
            String json = getPref("listen_article_total_history", "[]");
            List<Map<String, Object>> list = GsonHolder.getInstance().getGson().fromJson(json, List.class);

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("datas", list);
            List<HistoryStat> listens = MapConverter.toList(HistoryStat.class, map1);
            totalHistoryListens.clear();
            totalHistoryListens.addAll(listens);
        } catch (Exception e) {

        }

    }

    public int getTotalHistorySize() {
        return totalHistoryListens.size();
    }

    /**
     * Counts the distinct DateFormatter strings of the history times, that is, the days on which
     * some article was first listened to.
     */
    public int getTotalReadDay() {
        Set<String> set = new HashSet<String>();
        for (HistoryStat item : totalHistoryListens) {
            set.add(DateFormatter.format(item.getTime()));
        }

        return set.size();
    }

    /**
     * Counts history entries per date string for the last seven days, keyed "6" for today down to
     * "0" for six days ago. For example, three entries today and one yesterday give {"6": 3, "5":
     * 1}, with the others 0.
     */
    public Map<String, Object> listRecentListenDay() {
        Map<String, Object> readDayMap = new HashMap<String, Object>();

        Map<String, Integer> tmpMap = new HashMap<String, Integer>();

        Set<String> readDaySet = new HashSet<String>();
        // Walks from newest to oldest and stops on reaching an eighth distinct date. Older entries
        // cannot change the result, since only the seven most recent dates can fall in the window.
        for (int i = totalHistoryListens.size() - 1; i >= 0; i--) {
            String date = DateFormatter.format(totalHistoryListens.get(i).getTime());
            if (!readDaySet.contains(date)) {
                if (readDaySet.size() >= 7) {
                    break;
                } else {
                    readDaySet.add(date);
                }
            }

            Integer count = tmpMap.get(date);
            if (count == null) {
                count = 1;
            } else {
                count = count + 1;
            }
            tmpMap.put(date, count);
        }

        long todayTime = System.currentTimeMillis();

        for (int j = 0; j < 7; j++) {
            // j * 86,400,000 is computed in int; at most j = 6 gives 518,400,000, which is within
            // int range.
            long time = todayTime - j * 1000 * 60 * 60 * 24;

            String key = DateFormatter.format(time);
            Integer count = tmpMap.get(key);
            if (count == null) {
                count = 0;
            }

            readDayMap.put(String.valueOf(6 - j), count);
        }

        return readDayMap;
    }

    /**
     * The play switches below all default to true when nothing has been saved.
     */
    public boolean isCatchSwitch() {
        return SuperDataMan.getPref("listen_play_catch_switch", true);
    }

    public void setCatchSwitch(boolean flag) {
        SuperDataMan.savePref("listen_play_catch_switch", flag);
    }

    public boolean isChineseSwitch() {
        return SuperDataMan.getPref("listen_play_chinese_switch", true);
    }

    public void setChineseSwitch(boolean flag) {
        SuperDataMan.savePref("listen_play_chinese_switch", flag);
    }


    public boolean isScreenLight() {
        return SuperDataMan.getPref("listen_play_screen_light_switch", true);
    }

    public void setScreenLight(boolean flag) {
        SuperDataMan.savePref("listen_play_screen_light_switch", flag);
    }


    /**
     * Stores the mode directly, without the wrap and toast of changePlayModelAndTip. Values
     * outside 0 to 2 are read as single-loop by getCurrentPlayModel.
     */
    public void savePlayModel(int model) {
        savePref("listen_article_playmodel", model);
    }

    /**
     * Calls toggleFavor only when the article is absent, so it only ever adds, and the footprint
     * and server sync happen just on a real change.
     */
    public void addFavor(ListenActicle acticle) {
        if (!containFavor(acticle)) {
            toggleFavor(acticle);
        }
    }

    public void delFavor(ListenActicle acticle) {
        removeFavor(acticle);
    }

    /**
     * The articles the play modes step through: the cached list of the article's album, or the
     * daily list when the album has not been loaded.
     */
    private List<ListenActicle> listPlayList(ListenActicle acticle) {
        List<ListenActicle> acticles = loadCacheByMenu(String.valueOf(acticle.getMenuId()));
        if (acticles.isEmpty()) {
            acticles = loadDailyCache();
        }
        return acticles;
    }

    /** The article before acticle in the saved play mode, or null. */
    public ListenActicle getPlayPre(ListenActicle acticle) {
        if (acticle == null) {
            return null;
        }
        return getCurrentPlayModel(acticle, listPlayList(acticle)).prev();
    }

    /** The article after acticle in the saved play mode, or null. */
    public ListenActicle getPlayNext(ListenActicle acticle) {
        if (acticle == null) {
            return null;
        }
        return getCurrentPlayModel(acticle, listPlayList(acticle)).next();
    }

    /** The listening themes the album dialog offers, by index. */
    public static final String[] ThemeNames = new String[]{"新闻", "故事", "演讲", "歌曲", "影视", "考试"};

    /**
     * Loads the album of a theme (an index into ThemeNames): the listener gets a ListenMenu with
     * its articles, or null when the reply has none.
     */
    public void getThemeListen(int index, HttpModuleHandleListener listener) {
        handle("http://listen-api.example/appapi/api.s?theme=" + index + "&h=QueryListenThemeHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    return MapConverter.toObject(ListenMenu.class, map.get("data"));
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    /** Sends a like of the article; the reply is not used. */
    public void favListenNews(Long id) {
        handle("http://listen-api.example/appapi/api.s?id=" + id + "&h=FavListenHandler", new HashMap<String, String>(), null, null);
    }

    /**
     * Bound to the main looper, so the pause runs on the UI thread whichever thread set the timer.
     */
    private static final Handler timingHandler = new Handler(Looper.getMainLooper());
    /**
     * Clears the saved timer before pausing, so getTimingStop reports the timer as off once it has
     * fired.
     */
    private static final Runnable timingStop = new Runnable() {
        @Override
        public void run() {
            savePref("listen_timing_stop", 0);
            ListenMgr.pausePlay(AppContextHolder.getContext());
        }
    };

    /** The sleep timer in ms, 0 when it is off. */
    public int getTimingStop() {
        return getPref("listen_timing_stop", 0);
    }

    /** Sets the sleep timer: playback pauses ms from now; 0 switches it off. */
    public void saveTimingStop(int ms) {
        savePref("listen_timing_stop", ms);
        // Cancelling first leaves at most one pending stop, so a new value replaces the old one
        // rather than adding to it.
        timingHandler.removeCallbacks(timingStop);
        if (ms > 0) {
            timingHandler.postDelayed(timingStop, ms);
        }
    }

    /**
     * Flips the screen-light switch.
     */
    public void onScreenSwitch() {
        setScreenLight(!isScreenLight());
    }

    /**
     * Flips the Chinese switch.
     */
    public void onChineseSwitch() {
        setChineseSwitch(!isChineseSwitch());
    }

}
