/*
 * Background task that writes the raw index response string to a preference through the static
 * XiaoxueDataMan.savePref.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.BackgroundRunner;

class IndexSaver implements BackgroundRunner.BackgroundTask {
    final DianduIndexConverter owner;
    private final String jsonStr;

    IndexSaver(DianduIndexConverter owner, String jsonStr) {
        this.owner = owner;
        this.jsonStr = jsonStr;
    }

    @Override
    public void background() {
        XiaoxueDataMan.savePref("xuexiao_index_diandu", jsonStr);
    }
}
