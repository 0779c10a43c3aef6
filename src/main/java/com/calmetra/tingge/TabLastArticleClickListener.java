/*
 * Click handler that reopens the last article recorded by RecentDataMan, starting from Tabhome.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.listen.RecentDataMan;

class TabLastArticleClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabLastArticleClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        RecentDataMan.getDataMan().openLastActicle(tabhome);
    }
}
