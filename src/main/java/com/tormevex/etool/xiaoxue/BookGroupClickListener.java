/*
 * Handles a tap on a category group row: it records the group's name as the current textbook
 * category in XiaoxueDataMan, then opens the category's DianDu screen.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.view.View;

class BookGroupClickListener implements View.OnClickListener{
    final CategoryGroupAdapter adapter;
    private final CategoryGroup group;

    @Override
    public void onClick(View v) {

        // Set before navigating, so the stored category already matches this group when the screen
        // is opened.
        XiaoxueDataMan.getInstance().setJiaocaiCategory(group.getName());
        // The cast requires an Activity context in the adapter.
        XiaoxueNavigator.openJiaoCaiDianDuByCategory((Activity) adapter.getContext(), group.getTitle(), group.getDisplayName());
    }

    BookGroupClickListener(CategoryGroupAdapter adapter, CategoryGroup group) {
        this.adapter = adapter;
        this.group = group;
    }
}
