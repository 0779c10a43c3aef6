/*
 * Requests an article's detail so it ends up in ListenDataMan's file cache, giving it a readable
 * transcript offline; the listener passed in has no handlers of its own.
 */
package com.tormevex.etool.listen;

import android.content.Context;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Keeps the text side of a downloaded article: fetching its detail stores the article (with its
 * transcript) in ListenDataMan's file cache, so it can be opened offline.
 */
public class DownloadUtils {

    public static void cacheFile(ListenActicle acticle, Context context) {
        // A null article or one without an id has nothing to request, so the call returns without
        // touching the network.
        if (acticle == null || acticle.getId() == null) {
            return;
        }
        ListenDataMan.getListenDataMan().listArticle(acticle.getId(), new HttpModuleHandleListener() {
        });
    }
}
