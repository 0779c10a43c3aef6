/*
 * A stateless, lazily created singleton. addUrl passes the article and the context from
 * AppContextHolder straight to DownloadMgr, so all queueing and progress state lives there.
 */
package com.tormevex.etool.etata;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.ListenActicle;

/**
 * Queues audio downloads of collection items with the listen download manager, which tracks their
 * progress for the download list.
 */
public class DownService {
    private static DownService instance;

    private DownService() {
    }

    public static synchronized DownService instance() {
        if (instance == null) {
            instance = new DownService();
        }
        return instance;
    }

    /**
     * Starts downloading the item's mp3; items without an mp3 path are skipped.
     */
    public void addUrl(ListenActicle acticle) {
        // A null article or a null or empty mp3 path returns silently, with no feedback to the
        // caller.
        if (acticle == null || acticle.getMp3path() == null || acticle.getMp3path().length() == 0) {
            return;
        }
        DownloadMgr.getAdAppMgr().startListenDownload(AppContextHolder.getContext(), acticle);
    }
}
