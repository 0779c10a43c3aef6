/*
 * A lazily created singleton. It sends audiobook requests through the inherited handle, turning
 * each JSON reply into a list with a converter that falls back to an empty list, and keeps
 * favourites in preferences through savePref and getPref. Favourite ids are stored as one JSON
 * array, latest last, while each book is stored separately under its own key, so listFavors skips
 * a favourite whose book was never saved. Every change to the favourites loads, changes and saves
 * the whole array.
 */
package com.tormevex.etool.tingshu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Audiobook (tingshu) data: the hot search words, the books of given types, the keyword search,
 * and the favourite books. A book opened anywhere is kept under "tingshu_menu_<id>"; the ids of
 * the favourites are kept under "tingshu_favor", and listFavors reads the books of those ids.
 */
public class TingshuDataMan extends SuperDataMan {

    private static TingshuDataMan dataMan;

    private TingshuDataMan() {
    }

    /**
     * synchronized, so two threads calling for the first time at once still get the same instance.
     */
    public static synchronized TingshuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TingshuDataMan();
        }
        return dataMan;
    }

    /** The rows under "datas" of a list reply as books; an empty list when the reply is unreadable. */
    private static IHttpJsonConvert acticleList() {
        return new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                try {
                    // Gson reads the reply as a HashMap, which MapConverter turns into TataActicle
                    // rows. Parse and conversion errors are caught here, so the listener receives
                    // a list, not a failure.
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    return MapConverter.toList(TataActicle.class, map);
                } catch (Exception e) {
                    return new ArrayList<TataActicle>();
                }
            }
        };
    }

    public void listHotwords(HttpModuleHandleListener listener) {
        // No parameters are sent; as with acticleList, a bad reply becomes an empty Hotword list.
        handle("http://api.example/api/api.s?h=QueryTingShuHotwordHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                try {
                    Map<String, Object> map = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
                    return MapConverter.toList(Hotword.class, map);
                } catch (Exception e) {
                    return new ArrayList<Hotword>();
                }
            }
        });
    }

    /** The books of the given types (comma-separated codes). */
    public void listTataActicleByTypes(String types, HttpModuleHandleListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // types is sent unchanged, so the caller must join the codes itself, e.g. "a,b".
        params.add(new BasicNameValuePair("types", types));
        handle("http://api.example/api/api.s?h=QueryTingShuByTypesHandler", params, listener, acticleList());
    }

    /** One page (from 0) of the books matching keyword. */
    public void queryTataMenuByKeywords(String keyword, int page, HttpModuleHandleListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("k", keyword));
        // page is sent as decimal text, e.g. "0" for the first page.
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        handle("http://api.example/api/api.s?h=QueryTingShuByKeywordHandler", params, listener, acticleList());
    }

    /** Keeps the book under id as a menu row with id as its target (the row 我的听书 opens), for the favourites. */
    public void saveTingshuMenu(TataActicle book, String id) {
        if (book == null || TextUtils.isEmpty(id)) {
            return;
        }
        // A JSON round trip builds a separate object, so setting type and target below leaves the
        // caller's book untouched.
        book = GsonHolder.getInstance().getGson().fromJson(GsonHolder.getInstance().getGson().toJson(book), TataActicle.class);
        book.setType(TataActicle.TYPE_MENU);
        book.setTarget(id);
        savePref("tingshu_menu_" + id, GsonHolder.getInstance().getGson().toJson(book));
    }

    private List<String> loadFavorIds() {
        try {
            // A missing key reads as "[]", and null or unreadable data also gives an empty list.
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers may add
            // to and remove from.
            String[] ids = GsonHolder.getInstance().getGson().fromJson(getPref("tingshu_favor", "[]"), String[].class);
            return ids == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids));
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    private void saveFavorIds(List<String> ids) {
        savePref("tingshu_favor", GsonHolder.getInstance().getGson().toJson(ids));
    }

    public boolean isFavor(String id) {
        return loadFavorIds().contains(id);
    }

    /** Adds id to the favourites, as the latest. */
    public void addFavor(String id) {
        List<String> ids = loadFavorIds();
        // Removing first keeps ids unique and moves an existing id to the end: [a, b] plus a gives
        // [b, a].
        ids.remove(id);
        ids.add(id);
        saveFavorIds(ids);
    }

    public void removeFavor(String id) {
        List<String> ids = loadFavorIds();
        // An id that is not present leaves the list unchanged, but the array is still rewritten.
        ids.remove(id);
        saveFavorIds(ids);
    }

    /** Empties the favourites. */
    public void clearFavorRadio() {
        // Only the id array is cleared; the books saved under their own keys remain.
        saveFavorIds(new ArrayList<String>());
    }

    /** The favourite books, the latest first, in a new list the caller may change. */
    public List<TataActicle> listFavors() {
        Gson gson = GsonHolder.getInstance().getGson();
        List<TataActicle> favors = new ArrayList<TataActicle>();
        List<String> ids = loadFavorIds();
        // The ids are walked backwards because addFavor appends, which puts the latest first: ids
        // [a, b, c] give c, b, a.
        for (int i = ids.size() - 1; i >= 0; i--) {
            String json = getPref("tingshu_menu_" + ids.get(i), "");
            // Ids with no saved book, or with unreadable JSON, are skipped, so the result can be
            // shorter than the id list.
            if (!TextUtils.isEmpty(json)) {
                try {
                    TataActicle book = gson.fromJson(json, TataActicle.class);
                    if (book != null) {
                        favors.add(book);
                    }
                } catch (Exception e) {
                    // unreadable entry
                }
            }
        }
        return favors;
    }
}
