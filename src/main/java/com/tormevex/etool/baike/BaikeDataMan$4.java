package com.tormevex.etool.baike;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * A listener that ignores every result, used so a reply arriving after the cached article was
 * shown is not delivered twice.
 */
class BaikeDataMan$4 implements HttpModuleHandleListener {
    final BaikeDataMan dataMan;

    BaikeDataMan$4(BaikeDataMan man) {
        dataMan = man;
    }

    @Override
    public void onFail(Object o, String s) {

    }

    @Override
    public void onComplete(Object o, Object nd) {

    }
}
