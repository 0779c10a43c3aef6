/*
 * Called as a book browser screen finishes. If there is no live Tabhome instance, or it is
 * finishing, it starts Tabhome from that screen. The passed context must be an Activity.
 */
package com.calmetra.tingge;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.book.BookBrowserActivity;

class BookFinishHandler implements BookBrowserActivity.BookFinishListener {
    final Tabhome tabhome;

    BookFinishHandler(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void finish(Context context) {
        Tabhome activity = Tabhome.getInstance();
        if (activity == null || activity.isFinishing()) {
            NavigationHelper.openHomeActivity((Activity) context);
        }
    }
}
