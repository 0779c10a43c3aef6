/*
 * Background task that writes an already serialized listen menu JSON string into ListenDataMan
 * preferences under the listen index category menus key.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.util.BackgroundRunner;

class SaveListenMenuTask implements BackgroundRunner.BackgroundTask {
    final ListenCategoryListener listener;
    private final String json;

    SaveListenMenuTask(ListenCategoryListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void background() {
        ListenDataMan.getListenDataMan().savePref("listen_index_category_menus", json);
    }
}
