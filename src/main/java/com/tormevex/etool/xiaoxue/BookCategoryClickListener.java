/*
 * Handles a tap on a menu group row: it stores the group's name as the current textbook category
 * in the shared XiaoxueDataMan instance, then opens the category screen.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.view.View;

class BookCategoryClickListener implements View.OnClickListener{
    final MenuGroupAdapter adapter;
    private final MenuGroup group;

    @Override
    public void onClick(View v) {
        // The category is stored first, so it is already set when openJiaoCaiByCategory runs.
        XiaoxueDataMan.getInstance().setJiaocaiCategory(group.getName());
        // The cast requires that the adapter was built with an Activity context.
        XiaoxueNavigator.openJiaoCaiByCategory((Activity)adapter.getContext(), group.getTitle(), group.getDisplayName());
    }

    BookCategoryClickListener(MenuGroupAdapter adapter, MenuGroup group) {
        this.adapter = adapter;
        this.group = group;
    }
}
