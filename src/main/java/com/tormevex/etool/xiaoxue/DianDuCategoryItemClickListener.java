/*
 * Applies a choice from the category dialog. The tapped option's name becomes the XiaoxueDataMan
 * textbook category and the dialog closes. The activity then reloads its cached index and
 * refreshes its title.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class DianDuCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final XiaoxueJiaoCaiDianDuByCategoryActivity activity;
    private final XiaoxueJiaoCaiDianDuByCategoryActivity.CategoryOptionAdapter adapter;
    private final AlertDialog dialog;

    DianDuCategoryItemClickListener(XiaoxueJiaoCaiDianDuByCategoryActivity activity, XiaoxueJiaoCaiDianDuByCategoryActivity.CategoryOptionAdapter adapter, AlertDialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        XiaoxueJiaoCaiDianDuByCategoryActivity.CategoryOption option = this.adapter.getOption(position);
        // When getOption returns null for the position, the dialog stays open and nothing changes.
        if (option != null) {
            XiaoxueDataMan.getInstance().setJiaocaiCategory(option.name);
            dialog.dismiss();
            // The category is saved before the reload and the title refresh, so both of them run
            // after it has changed.
            this.activity.loadCachedIndex();

            this.activity.showTitle();
        }
    }
}
