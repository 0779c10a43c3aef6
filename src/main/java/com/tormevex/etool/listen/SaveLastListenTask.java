/*
 * Background task that saves the fetched article as the last one listened to and marks the given
 * article's id as read in XgnyyDataMan.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.util.BackgroundRunner.BackgroundTask;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

class SaveLastListenTask implements BackgroundTask {
    private final Object datas;
    private final ListenActicle acticle;

    SaveLastListenTask(Object data, ListenActicle acticle) {
        datas = data;
        this.acticle = acticle;
    }

    @Override
    public void background() {
        ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle) datas);
        XgnyyDataMan.getInstance().markRead(String.valueOf(acticle.getId()));
    }
}
