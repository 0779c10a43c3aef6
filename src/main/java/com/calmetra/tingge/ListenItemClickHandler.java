/*
 * Listen menu handler bound to one ListenActicle. A click opens the article stored at
 * construction, not the one passed to onClick, in ListenerPowerBrowser from Tabhome.
 */
package com.calmetra.tingge;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenMenuDialog;
import com.tormevex.etool.listen.ListenerPowerBrowser;

class ListenItemClickHandler implements ListenMenuDialog.ListenItemClickListener {
    final Tabhome tabhome;
    private final ListenActicle article;

    ListenItemClickHandler(Tabhome tabhome, ListenActicle acticle) {
        this.tabhome = tabhome;
        this.article = acticle;
    }

    @Override
    public void onClick(ListenActicle acticle) {
        ListenerPowerBrowser.open(article, tabhome);
    }
}
