/*
 * Row click handler for the category list: it opens the page activity for the clicked Article
 * through XiaoxueNavigator, launched from the adapter's context.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class CategoryRowClickListener implements View.OnClickListener {
    final XiaoxueCategoryAdapter adapter;
    private final Article item;

    CategoryRowClickListener(final XiaoxueCategoryAdapter adapter2, final Article item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    public void onClick(View v) {
        // Header rows have a null category, and TextUtils.isEmpty treats that as empty, so clicks
        // on them do nothing.
        if (!TextUtils.isEmpty(this.item.getCategory())) {
            // The cast requires the adapter to have been built with an Activity context; any other
            // context throws ClassCastException here.
            XiaoxueNavigator.openPage((Activity) this.adapter.getContext(), this.item);
        }
    }
}
