/*
 * Both callbacks have empty bodies, so any work of the request, such as a converter caching the
 * article, still happens while nothing reaches a screen.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A listener that ignores every result, used so a reply arriving after the cached article was
 * shown is not delivered twice.
 */
class EmptyHandleListener implements HttpModuleHandleListener {
    final BaikeDataMan dataMan;

    EmptyHandleListener(BaikeDataMan dataMan) {
        this.dataMan = dataMan;
    }

    @Override
    public void onFail(Object tag, String msg) {

    }

    @Override
    public void onComplete(Object tag, Object result) {

    }
}
