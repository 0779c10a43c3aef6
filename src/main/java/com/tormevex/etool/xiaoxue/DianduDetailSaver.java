/*
 * Background task that hands one decoded Article to PeiyinCacheManager, from which
 * XiaoxueDataMan.getDianduDetail later loads it by code.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.BackgroundRunner;

class DianduDetailSaver implements BackgroundRunner.BackgroundTask {
    final DianduDetailConverter owner;
    private final Article detail;

    DianduDetailSaver(DianduDetailConverter owner, Article detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public void background() {
        PeiyinCacheManager.getInstance().saveRecord(detail);
    }
}
