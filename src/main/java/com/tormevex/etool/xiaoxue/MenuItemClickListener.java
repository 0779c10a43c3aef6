/*
 * Click handler for one menu row: opens the row's link as a category screen, titled with the row's
 * title.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class MenuItemClickListener  implements View.OnClickListener {

    final XiaoxueMenuAdapter adapter;
    private final XiaoxueMenuItem item;

    MenuItemClickListener(XiaoxueMenuAdapter adapter, XiaoxueMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Rows whose category is null or empty ignore clicks; the adapter's context must be an
        // Activity for the cast.
        if (!TextUtils.isEmpty(item.getCategory())) {
            XiaoxueNavigator.openCategory((Activity) adapter.getContext(), item.getLink(), item.getTitle());
        }

    }

}
