/*
 * Uses ListenActicle.followRead() to decide whether an article opens here as follow-reading or
 * goes back to the caller, and the returned constant tells which.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

/**
 * Opens a practised listening article from the spoken-English home.
 */
public class MainForwardHelper {

    /** Opened as follow-reading. */
    public static final int TYPE_FOLLOWREAD = 1;
    /** Not opened here: the caller shows it in KouyuActicleActivity. */
    public static final int TYPE_ACTICLE = 2;

    /**
     * Opens a follow-read article's sentences and returns TYPE_FOLLOWREAD; any other article is
     * left to the caller (TYPE_ACTICLE).
     */
    public static int forwardListenActicle(ListenActicle acticle, Activity activity) {
        if (acticle.followRead()) {
            // The article enters the practice history before the follow-read screen opens; the
            // other kind is not recorded here.
            KouyuDataMan.getDataMan().saveHistoryListenActicle(acticle);
            FollowReadBrowserActivity.openFollowRead(String.valueOf(acticle.getId()), "listen", activity);
            return TYPE_FOLLOWREAD;
        }
        return TYPE_ACTICLE;
    }
}
