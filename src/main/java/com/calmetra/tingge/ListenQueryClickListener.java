/*
 * Click handler that opens the listen query screen through ListenForwardHelper, starting from
 * Tabhome.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

class ListenQueryClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    ListenQueryClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        ListenForwardHelper.toListenQuery(tabhome);
    }
}
