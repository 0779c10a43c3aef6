/*
 * Applies a textbook category picked in the dialog. The item's title is stored as the category in
 * XiaoxueDataMan and the dialog is dismissed. The activity then reloads its cached menus and
 * updates its title.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class JiaoCaiCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final XiaoxueJiaoCaiByCategoryActivity activity;
    private final XiaoxueJiaoCaiByCategoryActivity.CategoryAdapter adapter;
    private final AlertDialog dialog;

    JiaoCaiCategoryItemClickListener(XiaoxueJiaoCaiByCategoryActivity activity, XiaoxueJiaoCaiByCategoryActivity.CategoryAdapter adapter, AlertDialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        XiaoxueJiaoCaiByCategoryActivity.CategoryItem item = this.adapter.getItemAt(position);
        // A position with no item is ignored, and the dialog stays open.
        if (item != null) {
            XiaoxueDataMan.getInstance().setJiaocaiCategory(item.title);
            dialog.dismiss();
            // The category is set first, so the menu reload and the title update both run after it
            // has changed.
            activity.loadCachedMenus();
            activity.updateTitle();
        }
    }
}
