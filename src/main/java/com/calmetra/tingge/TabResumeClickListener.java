/*
 * Resume button handler. It reads the last recent item from RecentDataMan and does nothing if
 * there is none.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.RecentDataMan;
import com.tormevex.etool.radio.RadioForwardHelper;

class TabResumeClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabResumeClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        RecentDataMan.Recent recent = RecentDataMan.getDataMan().getLastActicle();
        if (recent != null) {
            ListenActicle acticle = recent.getListenActicle();
            // If listening was recorded first, the listen menu for that article is shown;
            // otherwise the radio history screen opens.
            if (recent.isListenFirst()) {
                tabhome.showListenMenu(acticle);
            } else {
                RadioForwardHelper.toRadioHistoryActivity(tabhome);
            }
        }
    }
}
