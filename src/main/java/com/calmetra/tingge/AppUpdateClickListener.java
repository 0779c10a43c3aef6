/*
 * Click handler bound to one AppUpdate. A click asks Tabhome to download the app, passing the
 * title and version code joined by a space, such as "Reader 42".
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.settings.AppUpdate;

class AppUpdateClickListener implements View.OnClickListener {
    final Tabhome tabhome;
    private final AppUpdate update;

    AppUpdateClickListener(Tabhome tabhome, AppUpdate update) {
        this.tabhome = tabhome;
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        tabhome.downloadApp(update.getTitle() + " " + update.getVerCode());
    }
}
