/*
 * Stores favourite albums in preferences as a JSON id list plus one JSON row per id, and reads
 * them back newest first. Unreadable ids or rows are dropped instead of failing the whole list.
 */
package com.tormevex.etool.listen;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourite listening albums, kept in preferences: the id list under "listen_menu_favor" and
 * each album (as a list row) under "listen_menu_favor_<id>".
 */
public class ListenMenuDataMan extends SuperDataMan {

    private static ListenMenuDataMan dataMan;

    private ListenMenuDataMan() {
    }

    /**
     * Synchronized so two threads asking at the same time get the same instance.
     */
    public static synchronized ListenMenuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new ListenMenuDataMan();
        }
        return dataMan;
    }

    private List<String> loadIds() {
        try {
            String[] ids = GsonHolder.getInstance().getGson().fromJson(getPref("listen_menu_favor", "[]"), String[].class);
            // The ids are copied into an ArrayList because Arrays.asList is fixed-size and
            // removeFavor must remove from it; a null or unreadable value gives an empty list.
            return ids == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids));
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    /** The favourite albums, the latest first, in a new list the caller may change. */
    public List<TataActicle> listFavors() {
        Gson gson = GsonHolder.getInstance().getGson();
        List<TataActicle> favors = new ArrayList<TataActicle>();
        List<String> ids = loadIds();
        // Reading ids from the end puts the most recently added album first.
        for (int i = ids.size() - 1; i >= 0; i--) {
            String json = getPref("listen_menu_favor_" + ids.get(i), "");
            // Ids whose row is missing, empty or unreadable are skipped.
            if (!TextUtils.isEmpty(json)) {
                try {
                    TataActicle acticle = gson.fromJson(json, TataActicle.class);
                    if (acticle != null) {
                        favors.add(acticle);
                    }
                } catch (Exception e) {
                    // unreadable entry
                }
            }
        }
        return favors;
    }

    public void removeFavor(String id) {
        List<String> ids = loadIds();
        // Removes only the first matching id; an id not in the list leaves it unchanged, but the
        // list is still saved and the row key removed.
        ids.remove(id);
        savePref("listen_menu_favor", GsonHolder.getInstance().getGson().toJson(ids));
        removePref("listen_menu_favor_" + id);
    }
}
