/*
 * Reuses the article list screen for the listening history. The history ids come from the
 * "listen_article_total_history" preference as JSON, are read last entry first, and each is
 * swapped for its copy in ListenDataMan's file cache. Nothing is fetched from the server.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;

import com.tormevex.etool.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles listened to, newest first, as far as their copies are still in the file cache.
 * The extra "titlecache" names the kind of article the player showed.
 */
public class ListenHisActivity extends ListenListFileActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String kind = getIntent().getStringExtra("titlecache");
        // The title extra is set before super.onCreate because the parent builds its header from
        // it there; an empty or missing kind leaves just the history title.
        getIntent().putExtra("title", kind == null || kind.length() == 0 ? "收听历史" : "收听历史 - " + kind);
        super.onCreate(savedInstanceState);
    }

    @Override
    void loadActicles() {
        List<ListenActicle> acticles = new ArrayList<ListenActicle>();
        ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        ListenDataMan.HistoryStat[] history = null;
        try {
            history = GsonHolder.getInstance().getGson().fromJson(
                    ListenDataMan.getPref("listen_article_total_history", "[]"), ListenDataMan.HistoryStat[].class);
        } catch (Exception e) {
            // unreadable history
        }
        // Walks the array from the end so the most recent entry comes first; a null history starts
        // at -1 and skips the loop.
        for (int i = history == null ? -1 : history.length - 1; i >= 0; i--) {
            try {
                ListenActicle acticle = dataMan.getCacheListenActicle(Long.valueOf(history[i].getId()));
                // Articles no longer in the file cache are left out.
                if (acticle != null) {
                    acticles.add(acticle);
                }
            } catch (NumberFormatException e) {
                // not an article id
            }
        }
        showActicles(acticles);
    }
}
