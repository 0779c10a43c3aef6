/*
 * Opens the category for one menu item tapped in a menu group's cover strip.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class BookItemClickListener implements View.OnClickListener {
    final MenuGroupAdapter adapter;
    private final XiaoxueMenuItem item;

    @Override
    public void onClick(View v) {
        // The category gates the tap, while the link and title are the values passed to
        // openCategory; a null or empty category makes the tap do nothing.
        if (!TextUtils.isEmpty(item.getCategory())) {
            XiaoxueNavigator.openCategory((Activity) adapter.getContext(), item.getLink(), item.getTitle());
        }
    }

    BookItemClickListener(MenuGroupAdapter adapter, XiaoxueMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }
}
