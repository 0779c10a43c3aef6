/*
 * Background task that serializes the list with Gson when it runs and stores the JSON in
 * XiaoxueDataMan under the same key CategoryMenuListener writes.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.util.BackgroundRunner;

class SaveMenuTask implements BackgroundRunner.BackgroundTask {
    final IndexListener listener;
    private final Object list;

    SaveMenuTask(IndexListener indexListener, Object list) {
        this.listener = indexListener;
        this.list = list;
    }

    @Override
    public void background() {
        XiaoxueDataMan.savePref("xuexiao_index_category_menus", GsonHolder.getInstance().getGson().toJson(list));
    }
}
