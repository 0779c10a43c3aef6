/*
 * Receives the today-articles response for the index fragment: the list is saved through
 * XiaoxueDataMan, then handed to the fragment to render.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class IndexDataListener implements HttpModuleHandleListener {
    final XiaoxueIndexFragment fragment;

    IndexDataListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    /**
     * Failures are ignored: no message and no retry, so the screen keeps whatever it showed
     * before.
     */
    public void onFail(Object tag, String info) {
    }

    public void onComplete(Object tag, Object result) {
        // The today converter hands over a List of TataActicle.
        List<TataActicle> acticles = (List) result;
        XiaoxueDataMan.getInstance().saveToday(acticles);
        this.fragment.showListenArticle(acticles);
    }
}
