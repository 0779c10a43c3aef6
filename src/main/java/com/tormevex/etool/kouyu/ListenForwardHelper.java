/*
 * Routes the daily sentence to its detail page by passing its numeric id, as text, and the type
 * "baike" to LinkRouter.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.etata.TataActicle;

/**
 * Opens the screens the spoken-English home links to.
 */
public class ListenForwardHelper {

    /** The daily sentence's detail, a baike article. */
    public static void toLineActivity(Activity activity, TataActicle line) {
        LinkRouter.openByTypeAndId(String.valueOf(line.getId()), "baike", activity);
    }
}
